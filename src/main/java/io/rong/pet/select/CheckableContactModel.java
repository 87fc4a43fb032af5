/*
 * Adds a tick state to a contact row, starting unticked; the row's data and layout type stay with
 * the contact model it extends.
 */
package io.rong.pet.select;

/**
 * A contact row that can be ticked.
 */
public class CheckableContactModel<T> extends ContactModel<T> {
    private CheckType checkType = CheckType.NONE;

    public CheckableContactModel(T bean, int type) {
        super(bean, type);
    }

    public CheckType getCheckType() {
        return checkType;
    }

    public void setCheckType(CheckType checkType) {
        this.checkType = checkType;
    }
}
