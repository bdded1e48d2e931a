/*
 * Checked exception that pairs its message with an Error location constant, letting showAndLog
 * choose the code.
 */
package de.tordalix.l2app.common;

public class ErrorException extends Exception
{

    private static final long serialVersionUID = 1L;

    private int mLocation;


    public int getLocation() {
        return mLocation;
    }


    public ErrorException(String msg, int location) {
        super(msg);
        mLocation = location;
    }

}
