package com.evmerex.util;

public class FileUtils {
}
