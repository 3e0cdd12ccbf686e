/*
 * Ranks a user's access level by an integer value and answers feature checks from it. Comparisons
 * use that value, not declaration order.
 */
package aero.followme.data.local.model;

public enum UserPermission {
    NOTHING( 0 ),
    ADD_FREE( 1 ),
    AIRLINE_PROMO( 2 ),
    USER_PROMO( 3 ),
    PREMIUM_SUBSCRIPTION( 4 ),
    PREMIUM_LIFELONG( 5 );

    private int value;

    UserPermission( int value )
    {
        this.value = value;
    }

    public int value()
    {
        return value;
    }

    /**
     * Scans every constant, so a value with no match, such as 9, falls back to NOTHING instead of
     * failing.
     */
    public static UserPermission get( int value )
    {
        for ( UserPermission permission : UserPermission.values() )
            if ( permission.value == value )
                return permission;

        return NOTHING;
    }

    /**
     * The comparison is strict, so equal ranks return permission2; for USER_PROMO and
     * AIRLINE_PROMO it returns USER_PROMO, since 3 > 2.
     */
    public static UserPermission mostPrivileged( UserPermission permission1, UserPermission permission2 )
    {
        return permission1.isMorePrivilegedThan( permission2 ) ? permission1 : permission2;
    }

    public boolean isPremium()
    {
        return this == UserPermission.PREMIUM_LIFELONG || this == UserPermission.PREMIUM_SUBSCRIPTION;
    }

    public boolean isPromo()
    {
        return this == UserPermission.AIRLINE_PROMO || this == UserPermission.USER_PROMO;
    }

    public boolean isMorePrivilegedThan( UserPermission permission )
    {
        return value > permission.value();
    }

    public boolean hidesAdvertisements()
    {
        return this == UserPermission.ADD_FREE || this == UserPermission.PREMIUM_SUBSCRIPTION ||
                this == UserPermission.PREMIUM_LIFELONG;
    }

    /**
     * True for both promo levels and both premium levels, so promo users may import but ADD_FREE
     * users may not.
     */
    public boolean allowsImports()
    {
        return this != UserPermission.NOTHING && this != UserPermission.ADD_FREE;
    }
}
