/*
 * Runnable that toggles the service's torch once per run and reposts itself, using the service's
 * fields as shared state.
 */
package com.melsavik.advanced.flashoncall.services;

class FlashToggleTask implements Runnable {

    final FlashServices service;

    FlashToggleTask(FlashServices service) {
        this.service = service;

    }

    @Override
    public void run() {

        // The limit counts flashes and each flash takes two toggles, so a limit of 15 allows 30
        // runs.
        if (service.flashCount < service.flashLimit * 2) {
            service.torchOn = !service.torchOn;
            service.setTorch(service.torchOn);
            service.flashCount = service.flashCount + 1;
            // After turning off, it waits the off delay; after turning on, it keeps the torch lit
            // for the on time.
            if (!service.torchOn)
                service.handler.postDelayed(service.flashRunnable, service.delayBetweenFlashes);
            else
                service.handler.postDelayed(service.flashRunnable, service.intervalIncludedFlashes);
        } else {
            service.torchOn = false;
            service.setTorch(service.torchOn);
            // Stops the service; its onDestroy releases the camera through stopFlashing.
            service.stopSelf();
        }
    }


}
