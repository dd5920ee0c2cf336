package com.telderex.micro.entity;

/**
 * 下载组件: no field of it is read.
 */
public class APPDownload {
}
