// Stand-in for ARouter (com.alibaba.android.arouter), whose init scans the APK's dex files and so
// can't run here: the service that turns objects passed between routes into JSON and back. No
// class of this program provides it.
package com.alibaba.android.arouter.facade.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter's version declares JSON conversion methods; this stub declares none.
 */
public interface SerializationService extends IProvider {
}
