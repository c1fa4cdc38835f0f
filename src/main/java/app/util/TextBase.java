package app.util;

/** Base of the text helper classes; declares nothing. */
public abstract class TextBase {}
