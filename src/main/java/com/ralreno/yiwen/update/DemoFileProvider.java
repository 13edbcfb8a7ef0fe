package com.ralreno.yiwen.update;

import android.support.v4.content.FileProvider;

/**
 * 继承FileProvider
 */

public class DemoFileProvider extends FileProvider {

}
