package com.brivaza.imageeditor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.modules.zxing.QRCodeConfig;
import com.brivaza.imageeditor.modules.zxing.QRCodeCreator;
import com.valdano.library.util.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeShareActivityTest {

    /** The media store, as far as BitmapUtils and ShareHelper use it: files by their "_data" path. */
    public static class MediaProvider extends ContentProvider {
        private final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            if (paths.contains(args[0])) {
                cursor.addRow(new Object[]{paths.indexOf(args[0])});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString("_data"));
            return ContentUris.withAppendedId(uri, paths.size() - 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(paths.get((int) ContentUris.parseId(uri))),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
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

    @Test
    public void showsTheSavedCodeSharesItAndDecodesItOnALongPress() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        QRCodeConfig config = new QRCodeConfig();
        config.mQRCodeOption.msg = "saved text";
        String path = BitmapUtils.SAVE_DIR + "share-test.png";
        BitmapUtils.saveBitmapAsPng(path, new QRCodeCreator().createQRCode(config));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrcodeShareActivity.class)
                .putExtra("image_path", path);
        QrcodeShareActivity activity = Robolectric.buildActivity(QrcodeShareActivity.class, intent).setup().get();
        assertEquals("图片地址：" + path,
                ((TextView) activity.findViewById(R.id.tv_activity_qrcode_share_address)).getText().toString());

        activity.findViewById(R.id.img_activity_qrcode_share).performLongClick();
        assertEquals("saved text", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.img_activity_qrcode_share_to).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
