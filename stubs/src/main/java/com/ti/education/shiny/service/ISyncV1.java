/*
 * Stand-in for ISyncV1 of the TI Shiny framework, which can't be had: only what this project calls.
 */
package com.ti.education.shiny.service;

import java.io.IOException;
import java.io.InputStream;

public interface ISyncV1 {
    void putFile(String path, String fileName, InputStream content) throws IOException;
}
