/*
 * Base of the borrow records. It holds only the id that ShareBorrowExtend shares.
 */
package com.company.shequ.model;

/**
 * Borrow record of a shared item.
 */
public class ShareBorrow {

    private Long borrowId;

    public Long getBorrowId() {
        return borrowId;
    }
}
