/*
 * Job record holding a title, with a comparator ordering jobs by that title.
 */
package com.zenleto.Utils;

import java.util.Comparator;

public final class Job {
    /**
     * Uses String.compareTo, so the order is case-sensitive and a null title throws.
     */
    public static Comparator<Job> titleComparator = new Comparator<Job>() {
        @Override
        public int compare(Job job1, Job job2) {
            return job1.title.compareTo(job2.title);
        }
    };
    public String title;
}
