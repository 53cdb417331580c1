/*
 * Stand-in for IEvent of the TI commproxy API, which can't be had: only what this project calls.
 */
package com.ti.et.education.commproxy;

public interface IEvent {
}
