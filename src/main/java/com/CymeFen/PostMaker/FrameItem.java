package com.CymeFen.PostMaker;

/**
 * An item of the editor's frame list. Only named as the element type of an unused field.
 */
public class FrameItem {
}
