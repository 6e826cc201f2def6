package se.sylemex.foundation.util;

/** Enumeration representing various time units */
public enum APTimeUnit {
    DAYS,
    HOURS,
    MINUTES,
    SECONDS,
    /** Represents time units smaller than 1 second */
    NONE;
    
    /** Convert milliseconds into time units (rounded up for units bigger than seconds) */
    public long getUnits( final long milliseconds ) {
        // Only DAYS, HOURS and MINUTES round up: 61,000 ms is 2 minutes, but 1,500 ms is 1 second.
        return getUnits( milliseconds, isBiggerThanUnit( SECONDS ) );
    }
    
    /** Convert milliseconds into time units (rounded up if requested) */
    public long getUnits( final long milliseconds, final boolean shouldRoundUp ) {
        
        // NONE has 0 ms per unit, so it returns before the division.
        if ( this == NONE ) {
            return 0;
        }
        
        // calculate
        double calculated = (double) milliseconds / this.getMilliseconds();
        
        if ( shouldRoundUp ) {
            calculated = Math.ceil( calculated );
        }
        
        // return casted value
        return (long) calculated;
    }
    
    /** Calculate how many units overflows from a previous unit */
    public long getOverflowingUnits( final long milliseconds ) {
        // Truncated to whole units, so the remainder is left for the previous unit to count.
        long units = getUnits( milliseconds, false );
        return getOverflowingUnits( milliseconds, units );
    }
    
    /**
     * Calculates how many units overflows from a previous unit.
     * Example: given 90 seconds and minutes as units there would be 30 overflowing seconds
     * @param milliseconds the number of milliseconds to check against
     * @param unitsStart the numbers in the current unit the check starts from
     * @return the number of units of the previous unit
     */
    public long getOverflowingUnits( final long milliseconds, final long unitsStart ) {
        APTimeUnit previous = getPreviousUnit();
        if ( previous == NONE ) {
            return 0;
        }
        
        long accumulatedTime = getTime( unitsStart );
        long remaining = milliseconds - accumulatedTime;
        // The previous unit rounds up unless it is SECONDS. 3,630,500 ms with HOURS leaves 30,500
        // ms, which counts as 1 minute. 90,000 ms with MINUTES leaves 30,000 ms, which counts as
        // 30 seconds.
        return previous.getUnits( remaining );
    }
    
    /** Convert units to time */
    public long getTime( final long units ) {
        return units * getMilliseconds();
    }
    
    /** Retrieve the number of milliseconds for this unit */
    public long getMilliseconds() {
        switch( this ) {
            case DAYS:
                return APDateUtilities.MILLISECONDS_PER_DAY;
            case HOURS:
                return APDateUtilities.MILLISECONDS_PER_HOUR;
            case MINUTES:
                return APDateUtilities.MILLISECONDS_PER_MINUTE;
            case SECONDS:
                return APDateUtilities.MILLISECONDS_PER_SECOND;
            default:
                // NONE maps to 0, which makes it smaller than every other unit in the comparisons
                // below.
                return 0;
        }
    }
    
    /** Retrieve the smallest time unit between this and another unit */
    public APTimeUnit getSmallestUnit( final APTimeUnit other ) {
        // When the two units are equal, the other argument is returned.
        return isSmallerThanUnit( other ) ? this : other;
    }
    
    /** Check whether this time unit is smaller than another unit */
    public boolean isSmallerThanUnit( final APTimeUnit other ) {
        return getMilliseconds() < other.getMilliseconds();
    }
    
    /** Retrieve the biggest time unit between this and another unit */
    public APTimeUnit getBiggestUnit( final APTimeUnit other ) {
        return isBiggerThanUnit( other ) ? this : other;
    }
    
    /** Check whether this time unit is bigger than another unit */
    public boolean isBiggerThanUnit( final APTimeUnit other ) {
        return getMilliseconds() > other.getMilliseconds();
    }
    
    /** Retrieve the next time unit */
    public APTimeUnit getNextUnit() {
        switch ( this ) {
            case HOURS:
                return DAYS;
            case MINUTES:
                return HOURS;
            case SECONDS:
                return MINUTES;
            default:
                // DAYS has no next unit and also returns NONE.
                return NONE;
        }
    }
    
    /** Retrieve the previous time unit */
    public APTimeUnit getPreviousUnit() {
        switch ( this ) {
            case DAYS:
                return HOURS;
            case HOURS:
                return MINUTES;
            case MINUTES:
                return SECONDS;
            default:
                return NONE;
        }
    }
    
    /** Return biggest time unit as given by the amount of milliseconds */
    public static APTimeUnit getBiggestUnit( final long time ) {
        // Checks run from largest to smallest, so the first match is the biggest unit. Zero or
        // negative time gives NONE.
        if ( time >= APDateUtilities.MILLISECONDS_PER_DAY ) {
            return DAYS;
        }
        if ( time >= APDateUtilities.MILLISECONDS_PER_HOUR ) {
            return HOURS;
        }
        if ( time >= APDateUtilities.MILLISECONDS_PER_MINUTE ) {
            return MINUTES;
        }
        if ( time >= APDateUtilities.MILLISECONDS_PER_SECOND ) {
            return SECONDS;
        }
        return NONE;
    }
}
