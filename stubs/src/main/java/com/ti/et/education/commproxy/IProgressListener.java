/*
 * Stand-in for IProgressListener of the TI commproxy API, which can't be had: only what this project calls.
 */
package com.ti.et.education.commproxy;

public interface IProgressListener {
    void progressUpdate(int done, int total);
}
