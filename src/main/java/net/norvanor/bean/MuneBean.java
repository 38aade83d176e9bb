/*
 * Plain holder with public fields only; choosebool starts false until set.
 */
package net.norvanor.bean;

/** Entry of the type menu, built by hand. */
public class MuneBean {
    public String type;
    public String name;
    public boolean choosebool;
}
