package com.ur.view.installation;

import com.ur.math.Weight;

/**
 * The footer that shows the loaded installation, its payload against the robot's active payload,
 * and whether the 3D view follows the robot.
 */
public interface InstallationInitializationView {

    void updateState(InstallationInitializationPresenter.PresentationState state);

    void setInstallationFilename(String installationFilename);

    void setPayload(PayloadViewModel payload);

    class PayloadViewModel {
        private final boolean activePayloadKnown;
        private final Weight activePayload;
        private final Weight installationPayload;

        public PayloadViewModel(boolean activePayloadKnown, Weight activePayload, Weight installationPayload) {
            this.activePayloadKnown = activePayloadKnown;
            this.activePayload = activePayload;
            this.installationPayload = installationPayload;
        }

        public boolean isActivePayloadKnown() {
            return activePayloadKnown;
        }

        public Weight getActivePayload() {
            return activePayload;
        }

        public Weight getInstallationPayload() {
            return installationPayload;
        }

        /**
         * The robot carries another payload than the installation gives.
         */
        public boolean isMismatch() {
            return activePayloadKnown && Math.abs(activePayload.getValue(Weight.Unit.KG) - installationPayload.getValue(Weight.Unit.KG)) > 0.005;
        }
    }
}
