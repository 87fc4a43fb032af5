package io.rong.pet.select;

/**
 * One row of a contact list: its data and the layout that shows it.
 */
public class ContactModel<T> {
    private final T bean;
    private final int type;

    public ContactModel(T bean, int type) {
        this.bean = bean;
        this.type = type;
    }

    public T getBean() {
        return bean;
    }

    /** The row's layout. */
    public int getType() {
        return type;
    }
}
