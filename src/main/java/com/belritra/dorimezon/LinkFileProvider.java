/*
 * Empty FileProvider subclass; all behaviour comes from the AndroidX FileProvider.
 */
package com.belritra.dorimezon;

import androidx.core.content.FileProvider;

public class LinkFileProvider extends FileProvider {
}
