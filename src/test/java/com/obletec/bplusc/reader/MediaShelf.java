package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * What the media readers' tests share: a finished download stored as the download service stores
 * it, and reflective reads of the app's classes, which are reached by name so that the tests
 * compile while the readers are left out of the build.
 */
public final class MediaShelf {
    private MediaShelf() {
    }

    /** A file of the app's with the given lines. */
    public static File file(String name, String... lines) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(String.join("\n", lines).getBytes("UTF-8"));
        out.close();
        return f;
    }

    /** Stores a finished download (status 3) of a content's chapter kept in file. */
    public static void downloaded(String contentId, String chapterId, String contentType, File file)
            throws Exception {
        downloaded(contentId, chapterId, contentType, file, null);
    }

    /** The same, with the chapter's stored description (neighbours after "||"). */
    public static void downloaded(String contentId, String chapterId, String contentType, File file, String desc)
            throws Exception {
        Class<?> taskClass = Class.forName("com.obletec.bplusc.database.entity.DownloadTask");
        Object task = taskClass.getConstructor().newInstance();
        set(task, "contentId", contentId);
        set(task, "chapterId", chapterId);
        set(task, "contentType", contentType);
        set(task, "contentName", contentId);
        set(task, "type", 3);
        set(task, "path", file.getAbsolutePath());
        set(task, "size", String.valueOf(file.length()));
        set(task, "desc", desc);
        Object db = Class.forName("com.obletec.bplusc.database.DownloadDatabase").getConstructor(Context.class)
                .newInstance(RuntimeEnvironment.getApplication());
        db.getClass().getMethod("insertDownload", taskClass).invoke(db, task);
    }

    /** The last request of that name the portal stand-in received, waited for (it comes on the service's threads). */
    public static portal.PortalServer.Received received(com.obletec.bplusc.AppHost host, String name) {
        for (int i = 0; i < 100 && portal.PortalServer.lastReceived(name) == null; i++) {
            host.run(200);
        }
        return portal.PortalServer.lastReceived(name);
    }

    public static void set(Object o, String field, Object value) throws Exception {
        Field f = field(o.getClass(), field);
        f.set(o, value);
    }

    public static Object get(Object o, String field) throws Exception {
        return field(o.getClass(), field).get(o);
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static Object call(Object o, String method) throws Exception {
        return o.getClass().getMethod(method).invoke(o);
    }

    /** The first view of the given class under root. */
    public static View find(View root, String className) {
        if (root.getClass().getName().equals(className)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), className);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
