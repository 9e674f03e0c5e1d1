package app.device

class DeviceStateComparator {
    init {
        throw NullPointerException()
    }

    /**
     * Equality depends on type alone, since the class carries no state to compare.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Null and every other type fail this check.
        if (other !is DeviceStateComparator) return false
        // The class holds no compared values, so any two instances are equal.
        return true
    }

    override fun hashCode(): Int {
        throw NullPointerException()
    }
}
