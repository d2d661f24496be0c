package s2;

import androidx.work.Data;

import java.util.ArrayList;

import work.core.InputMerger;

/**
 * Merges the inputs in list order into one Data; a key present in several inputs keeps the value
 * of the last one.
 */
public class OverwritingInputMerger extends InputMerger {

    @Override
    public Data merge(ArrayList inputs) {
        Data.Builder builder = new Data.Builder();
        for (Object input : inputs) {
            builder.putAll(((Data) input).getKeyValueMap());
        }
        return builder.build();
    }
}
