package com.obletec.bplusc.reader.paper;

/**
 * The kinds of block in a newspaper page.
 */
public enum ElementType {
    paragraph, img, imggroup, audio, video
}
