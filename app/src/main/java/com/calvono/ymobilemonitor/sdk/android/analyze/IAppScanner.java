package com.calvono.ymobilemonitor.sdk.android.analyze;

import android.content.Context;

import java.util.List;

public interface IAppScanner {
    List<AppInfo> scan(Context context);
}
