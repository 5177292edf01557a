/*
 * Holds one SignInManager and one PurchaseManager, both created together with a single lazily
 * built instance.
 */
package com.bellefen.fcsdk.sdk.internal;

/**
 * 作为 SDK 内部处理方法的容器, 为后续调用提供处理能力.
 * <p>
 * 其使用 Singleton 设计模式.
 */
public final class SdkComponents {

    public static volatile SdkComponents instance;

    public final SignInManager signInManager = new SignInManager();
    public final PurchaseManager purchaseManager = new PurchaseManager();

    /**
     * 获取调用接口的唯一实例
     *
     * @return {@link SdkComponents}
     */
    public static SdkComponents getInstance() {
        // Double-checked locking: volatile makes a fully built instance visible to other threads,
        // and the second check inside the lock stops two threads that both saw null from creating
        // two instances.
        if (instance == null) {
            synchronized (SdkComponents.class) {
                if (instance == null) {
                    instance = new SdkComponents();
                }
            }
        }
        return instance;
    }

}
