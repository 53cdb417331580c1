/*
 * Stand-in for IShinyEventResult of the TI Shiny framework, which can't be had: only what this project calls.
 */
package com.ti.education.shiny.event;

import java.io.Serializable;

public interface IShinyEventResult extends Serializable {
}
