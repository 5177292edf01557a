/*
 * Maps numeric store types 1 to 14 to provider class names, and maps store names to those types by
 * a case-insensitive search over the types from IntEnumUtil.values(14).
 */
package com.bellefen.fcsdk.sdk.internal;

public abstract class StoreProviderUtil
{
    public static String getStoreProviderClassName(int storeType)
    {
        switch (storeType)
        {
            // Types 1 through 13 all share the FCStoreProvider class; only 14 uses the alliance
            // provider.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                return "com.bellefen.fcsdk.store.fcstore.FCStoreProvider";

            case 14:
                return "com.bellefen.fcsdk.store.alliance.BelleFenAllianceStoreProvider";

            default:
                // throw null raises NullPointerException, so any type outside 1 to 14, such as 0
                // or 15, fails here.
                throw null;
        }
    }

    public static int getStoreTypeByName(String storeName)
    {
        // Example: "google" matches GOOGLE at type 10, and getStoreProviderClassName(10) then
        // returns the FCStoreProvider class name.
        for (int type : IntEnumUtil.values(14))
        {
            String typeName;

            switch (type)
            {
                case 1:
                    typeName = "DSTORE";
                    break;

                case 2:
                    typeName = "DSTORE_AUD";
                    break;

                case 3:
                    typeName = "DSTORE_EXP";
                    break;

                case 4:
                    typeName = "DSTORE_CLOUD";
                    break;

                case 5:
                    typeName = "DSTORE_PC";
                    break;

                case 6:
                    typeName = "DSTORE_MKT1";
                    break;

                case 7:
                    typeName = "DSTORE_MKT2";
                    break;

                case 8:
                    typeName = "DSTORE_MKT3";
                    break;

                case 9:
                    typeName = "DSTORE_MKT4";
                    break;

                case 10:
                    typeName = "GOOGLE";
                    break;

                case 11:
                    typeName = "HUAWEI_HW";
                    break;

                case 12:
                    typeName = "ONESTORE";
                    break;

                case 13:
                    typeName = "SAMSUNG";
                    break;

                case 14:
                    typeName = "ALLIANCE";
                    break;

                default:
                    // A loop value outside 1 to 14 throws NullPointerException rather than being
                    // skipped.
                    throw null;
            }

            // The names are distinct, so at most one type matches, and the first match returns
            // immediately.
            if (typeName.equalsIgnoreCase(storeName))
            {
                return type;
            }
        }

        // Unknown store names fall back to the alliance store
        return 14;
    }
}
