/*
 * Declares a FileProvider subclass that adds nothing to the AndroidX base class.
 */
package com.yd.saas.gdt.provider;

import androidx.core.content.FileProvider;

public class GdtFileProvider extends FileProvider {
}
