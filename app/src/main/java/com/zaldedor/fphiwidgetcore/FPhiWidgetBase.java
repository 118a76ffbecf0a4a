/*
 * Base view that takes its WidgetConfiguration from the "configuration" key of the bundle it is
 * built with, or a default one, and derives an ExtractionConfig from it. setConfiguration does not
 * rebuild the extraction config, so callers that replace the configuration must also call
 * setExtractionConfig to keep the two in step.
 */
package com.zaldedor.fphiwidgetcore;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

public abstract class FPhiWidgetBase extends RelativeLayout {

    private WidgetConfiguration configuration;

    private ExtractionConfig extractionConfig;

    /**
     * Callback that receives the final WidgetResult.
     */
    protected interface OnFragmentFinished
    {
        public void finish(WidgetResult Result);
    }

    protected FPhiWidgetBase(Context context, Bundle savedWidgetState) {
        super(context);
        if (savedWidgetState != null)
            configuration = savedWidgetState.getParcelable("configuration");
        if (configuration == null)
            configuration = new WidgetConfiguration();

        extractionConfig = new ExtractionConfig(configuration);
    }

    public WidgetConfiguration getConfiguration() {
        return configuration;
    }

    protected ExtractionConfig getExtractionConfig() {
        return extractionConfig;
    }

    /**
     * Replaces only the configuration; the ExtractionConfig built from the previous one stays in
     * place.
     */
    protected void setConfiguration(WidgetConfiguration configuration) {
        this.configuration = configuration;
    }

    protected void setExtractionConfig(ExtractionConfig extractionConfig) {
        this.extractionConfig = extractionConfig;
    }

    protected void setExtractionConfig(WidgetConfiguration configuration) {
        this.extractionConfig = new ExtractionConfig(configuration);
    }

}
