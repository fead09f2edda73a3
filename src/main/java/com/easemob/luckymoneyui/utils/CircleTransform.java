package com.easemob.luckymoneyui.utils;

/**
 * The same circle crop as AvatarTransformation, under the name the detail screen uses.
 */
public class CircleTransform extends AvatarTransformation {
}
