package com.neusoft.reader.page.region;

import com.neusoft.reader.annotation.AnnotationBase;

/** A touchable area of a page: what it stands for and the rectangles it covers. */
public class SelectRegion {
	public static final RegionFilter DEFAULT_FILTER = new RegionFilter() {
		@Override
		public boolean accept(SelectRegion region) {
			return true;
		}
	};

	private final ElementType element;
	private final RegionRect[] rects;
	private AnnotationBase annotation;

	public SelectRegion(ElementType element, RegionRect[] rects) {
		this.element = element;
		this.rects = rects;
	}

	public SelectRegion(TextSpan span) {
		this(span, null);
	}

	/** Whether a rectangle lies within maxDistance pixels of (x, y). */
	public boolean isNear(int x, int y, int maxDistance) {
		if (rects != null) {
			for (RegionRect r : rects) {
				if (r != null && x >= r.left - maxDistance && x <= r.right + maxDistance
						&& y >= r.top - maxDistance && y <= r.bottom + maxDistance) {
					return true;
				}
			}
		}
		return false;
	}

	public void setAnnotation(AnnotationBase annotation) {
		this.annotation = annotation;
	}

	public RegionRect[] getRects() {
		return rects;
	}

	public ElementType getElementType() {
		return element;
	}
}
