/*
 * Tests UriPathUtils's conversion of file, content and document Uris into paths. It uses Files, a
 * ContentProvider whose single result row shows which Uri and first selection argument it was
 * queried with. Files.last keeps the last cursor so the test can check it was closed.
 * fileAndContentUris covers plain file and content Uris through three lookup methods and a query
 * with no cursor. documentUris registers Files under downloads and media plus a resolvable
 * provider for each of the three document authorities, then checks how each kind of document Uri
 * is turned into a path.
 */
package com.zenleto.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UriPathUtilsTest {
    /**
     * Answers every query with one row whose _data is the Uri asked for, plus "?" and the first
     * selection argument, and keeps that cursor; a Uri whose path is /none gets no cursor.
     */
    public static class Files extends ContentProvider {
        /**
         * Static so the test can check that the cursor UriPathUtils used was closed afterwards.
         */
        static MatrixCursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Returning null here lets the test cover a query that yields no cursor.
            if ("/none".equals(uri.getPath()))
                return null;
            last = new MatrixCursor(new String[]{"_data"});
            last.addRow(new Object[]{uri + (args == null ? "" : "?" + args[0])});
            return last;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fileAndContentUris() {
        assertEquals("/sdcard/a.jpg", UriPathUtils.getFilePath(app, Uri.parse("file:///sdcard/a.jpg")));
        Robolectric.setupContentProvider(Files.class, "files");
        Uri content = Uri.parse("content://files/photo/7");
        assertEquals(content.toString(), UriPathUtils.getFilePath(app, content));
        assertEquals(content.toString(), UriPathUtils.getDataFromResolver(app, content));
        // Each lookup must close its cursor after reading _data, and this is checked after the
        // resolver path and again after the loader path.
        assertTrue(Files.last.isClosed());
        assertEquals(content.toString(), UriPathUtils.getDataFromLoader(app, content));
        assertTrue(Files.last.isClosed());
        assertNull(UriPathUtils.getDataFromResolver(app, Uri.parse("content://files/none")));
    }

    @Test
    public void documentUris() {
        // downloads and media are the authorities that downloads and media document Uris are
        // expected to be redirected to.
        for (String authority : new String[]{"downloads", "media"})
            Robolectric.setupContentProvider(Files.class, authority);
        for (String authority : new String[]{"com.android.externalstorage.documents",
                "com.android.providers.downloads.documents", "com.android.providers.media.documents"}) {
            ResolveInfo provider = new ResolveInfo();
            provider.providerInfo = new ProviderInfo();
            provider.providerInfo.authority = authority;
            provider.providerInfo.packageName = authority;
            provider.providerInfo.name = "Documents";
            // Each document authority gets a provider that resolves under
            // DocumentsContract.PROVIDER_INTERFACE, which DocumentsContract checks when deciding
            // whether a Uri is a document Uri.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        }
        // The id "primary:Download/a.pdf" is split at the colon: primary selects external storage,
        // and the rest is appended to its directory.
        assertEquals(Environment.getExternalStorageDirectory() + "/Download/a.pdf", UriPathUtils.getFilePath(app,
                DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Download/a.pdf")));
        assertEquals("content://downloads/public_downloads/7", UriPathUtils.getFilePath(app,
                DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "7")));
        // "image:5" is split into the type image, which selects the external images Uri, and the
        // id 5, which arrives as the first selection argument after "?".
        assertEquals("content://media/external/images/media?5", UriPathUtils.getFilePath(app,
                DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:5")));
    }
}
