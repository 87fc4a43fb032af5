// Stand-in for Luban's compress callback (top.zibin.luban), which no registry serves.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(int index, File compressFile);

    void onError(int index, Throwable e);
}
