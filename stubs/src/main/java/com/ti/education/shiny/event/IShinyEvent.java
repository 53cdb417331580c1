/*
 * Stand-in for IShinyEvent of the TI Shiny framework, which can't be had: only what this project calls.
 */
package com.ti.education.shiny.event;

import java.io.Serializable;

public interface IShinyEvent extends Serializable {
    int getEventUniqueID();
}
