/*
 * Lists placement and alignment constants returned by the position, image and text-align parsers.
 */
package com.neusoft.html.elements.support.attributes;

public enum PositionType {

	NORMAL, 
	ABSOLUTE, 
	FIXED, 
	FLOAT, 
	INLINE, 
	BLOCK_LEFT,
	BLOCK_RIGHT,
	BLOCK_CENTER,
	FLOAT_LEFT,

	FLOAT_RIGHT,
	
	LEFT,
	
	RIGHT,
	
	CENTER

}
