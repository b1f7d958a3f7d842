/*
 * A FileProvider subclass that adds no behavior of its own.
 */
package com.welmerex.gaea.client.common;

import android.support.v4.content.FileProvider;

public class CustomFileProvider extends FileProvider {
}
