package com.neusoft.reader.annotation;

/** A bookmark on a page. */
public class BookmarkAnnotation extends AnnotationBase {
}
