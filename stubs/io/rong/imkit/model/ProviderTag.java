// Stand-in for the IM SDK's io.rong.imkit.model.ProviderTag, written from the app's callers:
// ties a message renderer to its message type and says how its row is shown.
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    boolean showProgress() default true;

    boolean showSummaryWithName() default true;

    boolean centerInHorizontal() default false;

    boolean showPortrait() default true;
}
