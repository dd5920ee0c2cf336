package com.telderex.micro.patch;

import android.content.Context;

import com.telderex.entity.PatchBean;

import java.util.List;

/**
 * App desc: 补丁加载器
 */
public interface PatchLoader {
    //补丁总大小
    long getTotalSize();
    //解析补丁
    List<PatchBean> parsePatches(Context context, String url);
    //判断是否能用
    boolean isAvailable(Context context);
}
