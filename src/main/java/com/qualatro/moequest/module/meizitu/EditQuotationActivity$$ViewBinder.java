/*
 * Attaches and detaches the view fields of EditQuotationActivity by resource id. bind assigns all
 * five fields from the source view, and unbind sets them back to null, so the fields are only
 * usable between the two calls.
 */
package com.qualatro.moequest.module.meizitu;

import butterknife.ButterKnife;

import com.hdll.xiaomishu.R;

public class EditQuotationActivity$$ViewBinder<T extends EditQuotationActivity> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        // findRequiredView fails with the given field description if the id is missing from the
        // layout. castView then casts the view to the field's type.
        target.titleTv = finder.castView(finder.findRequiredView(source, R.id.tool_title_tv, "field 'titleTv'"), R.id.tool_title_tv, "field 'titleTv'");
        target.publishTv = finder.castView(finder.findRequiredView(source, R.id.ivRightTv, "field 'publishTv'"), R.id.ivRightTv, "field 'publishTv'");
        target.leftIv = finder.castView(finder.findRequiredView(source, R.id.ivLeftIv, "field 'leftIv'"), R.id.ivLeftIv, "field 'leftIv'");
        target.ivContentImage = finder.castView(finder.findRequiredView(source, R.id.ivContentImage, "field 'ivContentImage'"), R.id.ivContentImage, "field 'ivContentImage'");
        target.etContent = finder.castView(finder.findRequiredView(source, R.id.etContent, "field 'etContent'"), R.id.etContent, "field 'etContent'");
    }


    @Override
    public void unbind(T target)
    {
        // Clearing the fields releases their view references, and any use of them after unbind
        // hits null.
        target.titleTv = null;
        target.publishTv = null;
        target.leftIv = null;
        target.ivContentImage = null;
        target.etContent = null;
    }

}
