/*
 * Adds a record of the previous value, saved before each change through either setter.
 * setParameterWithoutNotify changes the value without notifying any listener.
 */
package com.zenberix.livecore.utils;

public class LPSubscribeObjectWithLastValue<T> extends LPSubscribeObject<T>{
    public T last;

    public LPSubscribeObjectWithLastValue() {
        this(null);
    }

    public LPSubscribeObjectWithLastValue(T parameter) {
        super(parameter);
        last = null;
    }

    public T getLastParameter() {
        return last;
    }

    @Override
    public void setParameter(T parameter) {
        // Captured before the super call, so listeners can read the prior value through
        // getLastParameter.
        this.last = this.getParameter();
        super.setParameter(parameter);
    }

    public void setParameterWithoutNotify(T parameter) {
        this.last = this.getParameter();
        this.parameter = parameter;
    }
}
