/*
 * Holds two long amounts and an int counter under an id the store assigns. All three values are
 * primitives, so they default to 0 and are never null. SwallowCoinInfoCursor reads the
 * package-private fields directly.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class SwallowCoinInfo {

    /**
     * 主键
     */
    @Id
    Long id;

    /**
     *当前吞币金额
     */
    long curSwallowCoinValue;

    /**
     *所有吞币总金额
     */
    long totalSwallowCoinValue;

    /**
     *清除总金额次数
     */
    int resetNum;

    public Long getId() {
        return id;
    }

    /**
     * Keep this null for a new record; the cursor's put replaces it with the id the store assigns.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public long getCurSwallowCoinValue() {
        return curSwallowCoinValue;
    }

    public void setCurSwallowCoinValue(long curSwallowCoinValue) {
        this.curSwallowCoinValue = curSwallowCoinValue;
    }

    public long getTotalSwallowCoinValue() {
        return totalSwallowCoinValue;
    }

    public void setTotalSwallowCoinValue(long totalSwallowCoinValue) {
        this.totalSwallowCoinValue = totalSwallowCoinValue;
    }

    public int getResetNum() {
        return resetNum;
    }

    public void setResetNum(int resetNum) {
        this.resetNum = resetNum;
    }
}
