/*
 * Static helpers that decode, size, rotate, scale and save bitmaps, with AppInitializer.appContext
 * as the shared context. The decoding paths read EXIF orientation through getExifRotation and pass
 * a 90, 180 or 270 degree result to rotateBitmap, which recycles its input once a rotated copy
 * exists. loadBitmap picks a MediaStore descriptor read or a direct file read by API level, and
 * getMediaStoreUri finds or inserts the media row. The save helpers write through a file stream or
 * a MediaStore insert and can notify the gallery. Caught I/O exceptions are printed, and the
 * method goes on with a null, zero or false result.
 */
package com.valdano.library.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.valdano.library.base.AppInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils {

    /**
     * 存储的根目录
     */
    public static final String SAVE_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/picstudio/";

    /**
     * Resolved once when the class loads, from the app-specific external files dir, so
     * AppInitializer.appContext must be set before BitmapUtils is first used.
     */
    public static final String TEMP_DIR = AppInitializer.appContext.getExternalFilesDir("").getAbsolutePath() + "/temp/";


    /**
     *  加载图像
     */
    public static Bitmap loadBitmap(String filePath){
        Bitmap bitmap = null;
        // From API 29 the path is resolved to a MediaStore uri and read through the content
        // resolver. Earlier versions, and a file that the media store holds no row for and takes
        // none, open the file directly. A failed read leaves the bitmap null.
        Uri mediaStoreUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getMediaStoreUri(AppInitializer.appContext, filePath) : null;
        if (mediaStoreUri != null) {
            try {
                ParcelFileDescriptor parcelFileDescriptor = AppInitializer.appContext.getContentResolver().openFileDescriptor(mediaStoreUri, "r");
                FileInputStream fileInputStream = null;
                if (parcelFileDescriptor != null) {
                    fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                }
                if (fileInputStream != null) {
                    bitmap = BitmapFactory.decodeStream(fileInputStream);
                }
                CloseUtils.closeQuietly(parcelFileDescriptor);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }else {
            try {
                FileInputStream inputStream = new FileInputStream(filePath);
                bitmap = BitmapFactory.decodeStream(inputStream);
                CloseUtils.closeQuietly(inputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Orientation is read from the path in both branches. A rotation of 0 returns the decoded
        // bitmap as it is.
        int exifRotation = getExifRotation(filePath);
        if (exifRotation > 0) {
            return rotateBitmap(exifRotation, bitmap);
        }
        return bitmap;
    }

    /**
     *  从文件路径加载图像
     */
    public static Bitmap loadBitmapFromFile(String filePath){
        Bitmap bitmap = null;
            try {
                FileInputStream inputStream = new FileInputStream(filePath);
                bitmap = BitmapFactory.decodeStream(inputStream);
                CloseUtils.closeQuietly(inputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        int exifRotation = getExifRotation(filePath);
        if (exifRotation > 0) {
            return rotateBitmap(exifRotation, bitmap);
        }
        return bitmap;
    }


    /**
     * 加载uri指向的图像
     */
    public static Bitmap loadBitmapFromUri(String uriString){
        Bitmap bitmap = null;
        Uri uri = Uri.parse(uriString);
        try {
            bitmap = MediaStore.Images.Media.getBitmap(AppInitializer.appContext.getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Decodes bounds only, so no pixel memory is allocated. For a 90 or 270 degree EXIF rotation
     * the sides swap, so a 4000x3000 image tagged 90 returns {3000, 4000}.
     */
    public static int[] getImageSize(String imagePath){
        int exifRotation = getExifRotation(imagePath);

        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(imagePath,options);

        if (exifRotation == 90 || exifRotation == 270){
            size[0] = options.outHeight;
            size[1] = options.outWidth;
        }else {
            //宽度
            size[0] = options.outWidth;
            //高度
            size[1] = options.outHeight;
        }

        return size;
    }


    /**
     * Only the three plain rotation tags map to degrees. Normal, missing, flipped or transposed
     * orientations give 0, as does a file that cannot be read.
     */
    public static int getExifRotation(String imagePath){
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            //获取图片的旋转角度
            int attributeInt = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degree = 0;

            switch (attributeInt) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;

                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;

                    break;
            }
            return degree;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Looks up the image row whose DATA column equals the path. If there is none but the file
     * exists, a new row is inserted for it. Otherwise, or where the media store refuses the row
     * (Android 10+ takes no DATA path), the result is null.
     */
    public static Uri getMediaStoreUri(Context context, String filePath) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        // If several rows share the path, the first one returned is used.
        if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            long id = cursor.getLong(index);
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return ContentUris.withAppendedId(baseUri, id);
        } else if (new File(filePath).exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            try {
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (IllegalArgumentException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Writes a PNG with no gallery insert, but sends a media scan broadcast.
     */
    public static boolean saveBitmapAsPng(String imageToSave, Bitmap bitmapImage){
        return saveBitmap(imageToSave,bitmapImage, Bitmap.CompressFormat.PNG,false,true);
    }


    /**
     * 图片保存至本地
     */
    public static boolean saveBitmap(String imageToSave, Bitmap bitmapImage,Bitmap.CompressFormat format,boolean isInsertToGallery,boolean scanFile) {
        File imageFile = new File(imageToSave);
        // getParentFile() is null for a bare file name, so the path must include a directory.
        if (!imageFile.getParentFile().exists()){
            imageFile.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        boolean result = false;
        try {
            fos = new FileOutputStream(imageFile);
            bitmapImage.compress(format, 100, fos);
            if (isInsertToGallery){
                insertImageToGallery(imageFile);
            }

            if (scanFile){
                scanMediaFile(imageFile);
            }
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(fos);
        }

        return result;
    }


    /**
     * Like saveBitmapAsPng but sends no scan broadcast, so the media scanner is not told about the
     * file.
     */
    public static boolean saveBitmapWithoutScan(String imageToSave, Bitmap bitmapImage){
        return saveBitmap(imageToSave,bitmapImage, Bitmap.CompressFormat.PNG,false,false);
    }

    /**
     * Asks the media scanner to index the file through the scan-file broadcast intent.
     */
    private static void scanMediaFile(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(imageFile));
        AppInitializer.appContext.sendBroadcast(intent);
    }

    /**
     * 加载采样后的图像也就是更小的图像
     */
    public static Bitmap loadSampledBitmap(String filePath,int reqWidth,int reqHeight){
        Bitmap bitmap = null;
        //第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(filePath,options);

        //计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options,reqWidth,reqHeight);
        //使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
         bitmap = BitmapFactory.decodeFile(filePath,options);
        int exifRotation = getExifRotation(filePath);
        if (exifRotation > 0){
            return rotateBitmap(exifRotation,bitmap);
        }

        return bitmap;
    }


    /**
     * Copies the file into the system gallery through MediaStore.insertImage, with the file name
     * as the title. A missing file is printed and skipped.
     */
    private static void insertImageToGallery(File imageFile){
        Context context = AppInitializer.appContext;
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),imageFile.getAbsolutePath(),imageFile.getName(),null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }



    /**
     *  将图片保存到相册
     */
    public static boolean saveBitmapToGallery(String fileName, String mimeType, Bitmap bitmap) {
        boolean saveResult = true;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        } else {
            values.put(MediaStore.Images.Media.DATA, Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM + "/" + fileName);
        }
        Uri uri = AppInitializer.appContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = AppInitializer.appContext.getContentResolver().openOutputStream(uri);
                if (outputStream != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                }
            } catch (FileNotFoundException e) {
                saveResult = false;
                e.printStackTrace();
            } finally {
                CloseUtils.closeQuietly(outputStream);
            }
        }
        return saveResult;
    }


    /**
     * Decodes the named asset at full size, with no sampling or EXIF handling.
     */
    public static Bitmap loadAssetBitmap(Context context,String fileName){
        AssetManager assets = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assets.open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeStream(inputStream);
    }


    /**
     * 计算采样值
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    /**
     *  按照给定的边长加载缩放后的图像，长边取两个边长中的较大值
     */
    public static Bitmap loadScaledBitmap(String filePath,int lEdgeLength,int sEdgeLength){
        Bitmap bitmap = loadBitmap(filePath);

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int maxSize = Math.max(lEdgeLength, sEdgeLength);
        float aspectRatio = bitmapWidth * 1.0f / bitmapHeight;

        int exWidth = maxSize;
        int exWHeight = maxSize;

        if (bitmapWidth > bitmapHeight){
            exWHeight = (int) (maxSize / aspectRatio);
        }else {
            exWidth = (int) (maxSize * aspectRatio);
        }
        Bitmap targetBitmap = Bitmap.createBitmap(exWidth,exWHeight, Bitmap.Config.ARGB_8888);

        // 缩放后的图片
        Canvas canvas = new Canvas(targetBitmap);
        RectF r = new RectF();
        r.set(0, 0, exWidth,exWHeight);
        canvas.drawBitmap(bitmap, null, r, null);
        canvas.save();
        bitmap.recycle();
        return targetBitmap;
    }

    /**
     *  支持旋转图像
     */
    public static Bitmap rotateBitmap(int rotate,Bitmap bitmap){
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        Bitmap rotatedBitmap = null;
        try {
            rotatedBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
        } catch (OutOfMemoryError e) {
        }
        // 旋转失败时沿用原图
        if (rotatedBitmap == null) {
            rotatedBitmap = bitmap;
        }
        // The identity check stops the method from recycling the bitmap it is about to return.
        if (bitmap != rotatedBitmap) {
            bitmap.recycle();
            bitmap = rotatedBitmap;
        }
        return bitmap;
    }
}
