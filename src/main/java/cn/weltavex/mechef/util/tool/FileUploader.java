/*
 * An empty class with no fields or methods.
 */
package cn.weltavex.mechef.util.tool;

public class FileUploader {
}
