package com.pribefen.ybytv.utils;

// Only declared as a field type (MyApplication.exceptionHandler); nothing installs it.
public class CrashHandler {
}
