/*
 * Chooses the post processor to run for a request; the default mapper returns null when none
 * applies.
 */
package com.melvatro.android.melvatro.async.request;

import com.melvatro.android.melvatro.remote.IRequestPostProcessor;

public interface IRequestPostProcessorMapper {
    IRequestPostProcessor getPostProcessor(RequestDescriptor requestDescriptor);
}
