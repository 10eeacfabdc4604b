/*
 * Prepares the image files referenced by a parsed chapter so the HTML viewer can draw them from
 * disk. The constructor picks an image directory based on the storage type, writes a bundled
 * default bitmap there if none exists, and publishes its path. processImages maps each img src to
 * a hashed file name, stores that name as the element's filepath attribute, and then either asks
 * the reader to download missing files, or writes the bytes from a MebParser and fills in absent
 * width and height from the file. The context must be a BookReader, because the download and
 * free-space calls cast to it.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obletec.bplusc.download.MebParser;
import com.obletec.bplusc.util.StorageUtils;
import com.neusoft.html.HtmlDocumentRsp;
import com.neusoft.html.HtmlViewer;
import com.neusoft.html.elements.presentation.HtmlImg;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class ImageCache {

    /**
     * Static, and overwritten by every constructor call, so all instances see the path computed
     * last; HtmlViewer.DefaultImagePath receives the same value.
     */
    public static String defaultImagePath = "";

    private Context context;

    private String imageDir = "";

    public ImageCache(Context context) {
        this.context = context;
        if (StorageUtils.isPhoneStorage()) {
            imageDir = "/data/data/com.renvilia.reader.qljx/Reader_qljx/Images/";
        } else {
            imageDir = StorageUtils.getExternalStoragePath() + "/Reader_qljx/Images/";
        }
        defaultImagePath = imageDir + "default.jpg";
        // The default image is generated only when its file is missing, so a file that already
        // exists is reused.
        if (!new File(defaultImagePath).exists()) {
            Bitmap btp = loadDefaultBitmap(context);
            saveBitmap(btp, defaultImagePath);
        }
        HtmlViewer.DefaultImagePath = defaultImagePath;
    }

    public static Bitmap loadDefaultBitmap(Context context) {
        Resources resources = context.getResources();
        return BitmapFactory.decodeResource(resources, R.drawable.mnpaper_day_default_image);
    }

    /**
     * Names files by the String hashCode of the src. Example: tag "a" has hash code 97, so prefix
     * "c1" gives dir + "c197.jpg" and noPrefix gives dir + "97.jpg". Sources with equal hash codes
     * share one file, and a negative hash code puts a minus sign in the name.
     */
    private String buildImagePath(String dir, String prefix, String tag, boolean noPrefix) {
        String imagePath = "";
        if (noPrefix) {
            imagePath = dir + tag.hashCode() + ".jpg";
        } else {
            imagePath = dir + prefix + tag.hashCode() + ".jpg";
        }
        return imagePath;
    }

    /**
     * Returns the result of compress, or false when opening or writing throws; the finally block
     * closes the stream even when compress throws.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        boolean result = false;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        OutputStream os = null;
        try {
            os = new FileOutputStream(path);
            result = bitmap.compress(format, 100, os);
            os.close();
        } catch (Exception ex) {
        	ex.printStackTrace();
        	result = false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 处理文章中的图片资源
     * 
     * @param prefix
     * @param fixKey
     * @param rd
     * @param noPrefix true 非预下载, false 预下载
     * @param loader
     */
    public void processImages(String prefix, String fixKey, HtmlDocumentRsp rd, boolean noPrefix,
            MebParser loader) {
        // A document without an image list is left untouched.
        List<HtmlImg> imageElements = rd.mImageList;
        if (imageElements != null) {
            for (HtmlImg imgElement : imageElements) {
                String src = imgElement.attr("src");
                String path = "";
                // With a null src, the path stays empty and no filepath attribute is set.
                if (src != null) {
                    path = buildImagePath(imageDir, prefix, src, noPrefix);
                    imgElement.attr("filepath", path);
                }

                // With noPrefix true, only the file's existence is checked, and a missing file is
                // handed to the reader by src; width and height are not filled in on this branch.
                if (noPrefix) {
                    File file = new File(path);
                    if (!file.exists()) {
                        // 处理现用现下的图片
                        ((BookReader) context).downloadImage(src);
                    }
                } else {
                    String width = imgElement.attr("width");
                    String height = imgElement.attr("height");
                    if (src != null) {
                        // saveImageData returns early when the file already exists, so loading the
                        // same chapter again does not rewrite its images.
                        saveImageData(imageDir, prefix, fixKey, src, noPrefix, loader);
                    }

                    // When both dimensions are already present, the file does not need to be
                    // decoded.
                    if (width != null && height != null) {
                        continue;
                    }
                    // inJustDecodeBounds reads only the image bounds and allocates no pixels; if
                    // the file cannot be decoded, outWidth and outHeight are -1 and are written as
                    // "-1".
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    if (width == null) {
                        imgElement.attr("width", "" + options.outWidth);
                    }
                    if (height == null) {
                        imgElement.attr("height", "" + options.outHeight);
                    }
                }
            }
        }
    }

    /**
     * 获取图片数据接口
     * 
     * @param dir
     * @param prefix
     * @param fixKey
     * @param src
     * @param noPrefix true 非预下载, false 预下载
     * @param loader
     */
    public void saveImageData(String dir, String prefix,String fixKey, String src, boolean noPrefix,
            MebParser loader) {
        // Uses the same naming rule as processImages, so an existing file ends the call before the
        // free-space check or any read.
        String path = buildImagePath(dir, prefix, src, noPrefix);
        FileOutputStream fos = null;
        File photoFile = new File(path);
        if (photoFile.exists()) {
            return;
        }
        ((BookReader)context).checkFreeSpace(true);
        try {
            byte[] data = null;
            if (loader != null) {
                // Bytes are looked up under fixKey joined to src; for example, "k/" and "a.jpg"
                // give "k/a.jpg". Without a loader or data, no file is created.
                data = loader.readChapterBytes(fixKey + src);
            }
            if (data != null) {
                fos = new FileOutputStream(photoFile, false);
                fos.write(data);
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Deleting the partial file keeps a later existence check from treating it as
            // complete.
            photoFile.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                	e.printStackTrace();
                }
            }

        }
    }
}
