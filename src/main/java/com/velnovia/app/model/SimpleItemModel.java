/*
 * Holds a label, a detail and a code as strings behind getters and setters. Because the class is
 * Serializable, all three strings are carried by default Java serialization.
 */
package com.velnovia.app.model;

import java.io.Serializable;

public class SimpleItemModel implements Serializable {

    String label;
    String detail;

    public String getLabel() { return this.label; }
    public String getDetail() { return this.detail; }
    public String getCode() { return this.code; }

    String code;

    public void setLabel(String label) { this.label = label; }
    public void setDetail(String detail) { this.detail = detail; }
    // The hint is not stored.
    public void setHint(String hint) { }
    public void setCode(String code) { this.code = code; }
}
