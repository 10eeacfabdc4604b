package com.obletec.bplusc.controls;

import android.os.Build;
import android.view.MotionEvent;

/**
 * Compatibility wrapper for accessing certain capabilities of the MotionEvent class in various versions 
 * of Android. To use methods safely, simply call the corresponding method on this class anywhere you
 * would have called the method on MotionEvent.
 */
public class MotionEventCompat {
    
    static MotionEventImpl impl;
    
    static {
        // Chosen once at class load. ECLAIR is API 5, where per-pointer MotionEvent methods first
        // exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            impl = new MotionEventEclairImpl();
        } else {
            impl = new MotionEventBaseImpl();
        }
    }
    
    /**
     * 获取该事件在events数组中的索引。 
     * @param event 事件
     * @return 本事件在events数组中的索引。
     */
    public static int getActionIndex(MotionEvent event) {
        // Does not go through impl. Example: action 0x0105 masked with 0xff00 gives 0x0100,
        // shifted right 8 gives index 1.
        return (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
    
    /**
     * 查找多点触控中给定pointerId在events中的索引。
     * @param event 事件
     * @param pointerId 指针Id
     * @return events数组中给定指针Id的索引。如果没找到，返回-1.
     */
    public static int findPointerIndex(MotionEvent event, int pointerId) {
        // Returns -1 when the id is absent, and always on pre-ECLAIR devices.
        return impl.findPointerIndex(event, pointerId);
    }
    
    /**
     * 获取给定索引的指针Id。Android2.0之前返回-1
     * @param event 事件
     * @param pointerId 指针索引
     * @return 给定索引的指针Id。Android2.0之前返回-1
     */
    public static int getPointerId(MotionEvent event, int pointerId) {
        // The second argument is forwarded as a pointer index, not an id.
        return impl.getPointerId(event, pointerId);
    }
    
    /**
     * 获取给定索引的x坐标
     * @param event 事件
     * @param pointerIndex 指针索引
     * @return  给定索引的x坐标
     */
    public static float getX(MotionEvent event, int pointerIndex) {
        // Before ECLAIR pointerIndex is ignored and the single pointer's x is returned.
        return impl.getX(event, pointerIndex);
    }
    
    /**
     * 获取给定索引的y坐标
     * @param event 事件
     * @param pointerIndex 指针索引
     * @return 给定索引的y坐标
     */
    public static float getY(MotionEvent event, int pointerIndex) {
        return impl.getY(event, pointerIndex);
    }
}
