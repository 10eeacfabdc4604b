package com.belratix.mandroid.tools;

import java.util.Iterator;

/**
 * 字符迭代器
 * Custom URLEncoder for the iterator
 *
 */
class CharIterator implements Iterator{   
    private final int length;   
    private final char[] chars;   
    private int position ;
    
    /**
     * 包内构造函数，由CustomUrlEncoder调用
     * @param length 字符长度
     * @param chars 字符对象数组
     */
    CharIterator(int length, char[] chars){   
       this.length = length;   
       this.chars = chars;   
       this.position = 0;   
    }   
    
    /**
     * 获取字符
     * @return 字符对象
     */
    public String nextChar(){   
       return chars[position++] + "";   
    }   
    /**
     * Return true if the iteration has more elements
     * @return 是否继续取元素
     */
    public boolean hasNext() {   
       // The bound comes from the length passed in, not from chars.length.
       return position < length;   
    }   
    
    /**
     * Returns the next element in the iteration.
     * @return 下一个字符对象
     */
    public Object next() {   
        return nextChar();   
    }   
    
    /**
     * Removes from the underlying collection the last element returned
     * by the iterator (optional operation).  
     */
    public void remove() {   
       // This iterator is read-only.
       throw new UnsupportedOperationException();   
    }   
}
