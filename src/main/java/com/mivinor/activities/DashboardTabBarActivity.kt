package com.mivinor.activities

        /**
         * Receivers read these exact strings, so a renamed key stops matching what senders put in.
         */
        const val EXTRA_FROM_ONBOARDING = "from_on_boarding"
        const val EXTRA_NLP_CRISIS = "nlp_crisis"
        const val EXTRA_DISPLAY_TRACKER = "com.mivinor.activities.EXTRA_DISPLAY_TRACKER"
