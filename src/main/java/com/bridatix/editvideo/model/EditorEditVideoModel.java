/*
 * Empty implementation of the editor contract's Model, holding no state.
 */
package com.bridatix.editvideo.model;

import com.bridatix.editvideo.contract.EditorVideoContract;

public class EditorEditVideoModel implements EditorVideoContract.Model
{


    public EditorEditVideoModel()
    {}
}
