package com.zenleto.Utils;

/**
 * A worker as the server describes him, shown in the search list and on the rating screen. Every
 * field is text, as received.
 */
public final class UserProfile {
    public String name = "";
    /**
     * mobile and phone hold the same number; the rating screen reads mobile, the call button
     * phone.
     */
    public String mobile = "";
    public String phone = "";
    /**
     * Absolute URL of the worker's photo, or "" when he has none (the default picture is shown).
     */
    public String imageUrl = "";
    /**
     * Rate per hour and per day, shown as given.
     */
    public String rate = "";
    public String ratePerDay = "";
    /**
     * Numeric text. rating is the sum of all ratings given and ratingCount their number, so the
     * average is rating / ratingCount; for example "18" and "4" give 4.5 stars.
     */
    public String rating = "";
    public String ratingCount = "";
}
