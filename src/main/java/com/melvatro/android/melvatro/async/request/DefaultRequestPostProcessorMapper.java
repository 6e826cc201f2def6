/*
 * Builds the post processor that RequestService runs after a request. The parts are the
 * cache-updating processor when the request type supports it, the processor carried in the
 * descriptor, and the data-persisting processor when the descriptor asks for persistence. When
 * more than one applies, they are joined in a CompoundRequestPostProcessor, and null means none
 * applies.
 */
package com.melvatro.android.melvatro.async.request;

import com.melvatro.android.melvatro.remote.CacheUpdatingRequestPostProcessor;
import com.melvatro.android.melvatro.remote.CompoundRequestPostProcessor;
import com.melvatro.android.melvatro.remote.DataPersistingRequestPostProcessor;
import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestPostProcessor;

/**
 * Picks post processors from the descriptor's own processor, the request type and the descriptor's
 * persist flag; each instance of its own is created lazily and reused for every request this mapper
 * serves.
 */
public class DefaultRequestPostProcessorMapper implements IRequestPostProcessorMapper {
    private CacheUpdatingRequestPostProcessor _cacheUpdatingPostProcessor;
    private DataPersistingRequestPostProcessor _dataPersistingPostProcessor;

    @Override
    public IRequestPostProcessor getPostProcessor(RequestDescriptor requestDescriptor) {
        // Null unless CacheUpdatingRequestPostProcessor accepts the request.
        IRequestPostProcessor requestPostProcessor = getPostProcessor(requestDescriptor.getRequest());

        // A processor handed over in the descriptor runs before the request's own processor.
        if (requestDescriptor.getPostProcessor() != null) {
            requestPostProcessor = requestPostProcessor == null ? requestDescriptor.getPostProcessor()
                    : new CompoundRequestPostProcessor(new IRequestPostProcessor[]{requestDescriptor.getPostProcessor(), requestPostProcessor});
        }

        // Example: a cacheable request with a descriptor processor P and the persist flag set
        // yields Compound[persisting, Compound[P, cache]], while with neither a cache processor
        // nor P it yields the persisting processor alone.
        if (requestDescriptor.shouldPersistData()) {
            DataPersistingRequestPostProcessor dataPersistingPostProcessor = getDataPersistingPostProcessor();

            if (requestPostProcessor == null) {
                return dataPersistingPostProcessor;
            }

            // Avoids adding a second persisting processor when the chain so far is one, such as a
            // descriptor that carries a DataPersistingRequestPostProcessor and no cache processor
            // applies.
            if (requestPostProcessor instanceof DataPersistingRequestPostProcessor) {
                return requestPostProcessor;
            }

            // The persisting processor is placed first in the array.
            return new CompoundRequestPostProcessor(new IRequestPostProcessor[]{dataPersistingPostProcessor, requestPostProcessor});
        }

        return requestPostProcessor;
    }

    private IRequestPostProcessor getPostProcessor(IRequest request) {
        if (CacheUpdatingRequestPostProcessor.canHandleRequest(request)) {
            return getCacheUpdatingPostProcessor();
        }

        return null;
    }

    private CacheUpdatingRequestPostProcessor getCacheUpdatingPostProcessor() {
        if (this._cacheUpdatingPostProcessor == null) {
            this._cacheUpdatingPostProcessor = new CacheUpdatingRequestPostProcessor();
        }

        return this._cacheUpdatingPostProcessor;
    }

    private DataPersistingRequestPostProcessor getDataPersistingPostProcessor() {
        if (this._dataPersistingPostProcessor == null) {
            this._dataPersistingPostProcessor = new DataPersistingRequestPostProcessor();
        }

        return this._dataPersistingPostProcessor;
    }
}
