/*
 * Hosts a control whose class is chosen at runtime: prop2 must hold the fully qualified name of an
 * LCCBase subclass with a public (Context) constructor before createView runs. createView loads
 * that class and registers its methods with LCControlFactory. It then instantiates the class,
 * builds its view and adopts that view as its own, and hands over the form, control manager, name
 * and layout info. After that, afterCreateView, visibility, parent resize, theme changes and
 * destroy are forwarded to the inner control. Scripts receive the inner control itself through
 * getControlForScript. prop1 and prop3 are only stored and exposed.
 */
package com.valreza.corelib.lcmctl;

import android.content.Context;

import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.lanvatix.engine.form.LCControlFactory;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;

// Template Control
public class LCCTemplate extends LCCBase
{
    protected String prop1Value = null;
    protected String prop2Value = null;
    protected String prop3Value = null;

    /**
     * Null until createView reaches the instantiation. setVisible, onChangeParentSize,
     * onThemeChanged and destroy skip forwarding while it is null.
     */
    protected LCCBase templateControl = null;

    public LCCTemplate(Context aContext)
    {
        super(aContext);
    }

    public LCCTemplate(Context aContext, FormManager baseForm, ControlManager ctrlMngr)
    {
        this(aContext);
        // Held weakly. createView later hands these same reference objects to the inner control.
        this.__baseForm = new WeakReference<>(baseForm);
        this.__ctrlMngr = new WeakReference<>(ctrlMngr);
    }

    // 컨트롤 아이디 구현(사용자정의 컨트롤의 경우 항상 TEMPLET으로)
    @Override
    public String getControlType()
    {
        return "TEMPLET";
    }

    // 셋팅값 초기화 및 뷰 생성
    @Override
    public boolean createView()
    {
        try
        {
            // 클래스 동적 생성
            Class classObj = Class.forName(this.prop2Value);
            // Registration happens on every createView call, before the instance is built.
            LCControlFactory.registerMethods(classObj);

            // 템플릿 생성자 호출하여 컨트롤 생성
            Constructor<?> constructor = classObj.getConstructor(Context.class);
            // getConstructor finds only a public constructor taking exactly one Context. Otherwise
            // NoSuchMethodException reaches the catch below and createView returns false.
            this.templateControl = (LCCBase)constructor.newInstance(this.__context);
            this.templateControl.createView();
            this.__view = this.templateControl.getView();

            // 이벤트 발생 시, form, control manager로 연결하기 위한 지정
            this.templateControl.__baseForm = this.__baseForm;
            // The inner control shares these references, so events it fires are routed to this
            // template's form and control manager.
            this.templateControl.__ctrlMngr = this.__ctrlMngr;
            this.templateControl.__controlName = this.__controlName;

            // layoutInfo 정보를 복사하고 visible 설정
            this.templateControl.layoutInfo = this.layoutInfo;
            // layoutInfo is assigned, not rebuilt, so both controls refer to the same object.
            // Visibility is passed as the "1"/"0" string that setVisible takes.
            this.templateControl.setVisible(this.layoutInfo.isVisible() ? "1" : "0");

            return true;
        }
        catch(Exception ex)
        {
            // Any failure makes createView return false: an unknown class, a failed cast, a
            // throwing constructor or a null layoutInfo. If the failure comes after instantiation,
            // templateControl stays set.
            ex.printStackTrace();
            return false;
        }
    }

    // 뷰 생성 후 최종으로 실행되는 메서드
    @Override
    public void afterCreateView()
    {
        this.templateControl.afterCreateView();
    }

    // 스크립트에서 사용될 컨트롤 객체
    @Override
    public Object getControlForScript()
    {
        return this.templateControl;
    }

    // 컨트롤 visible 설정
    @Override
    public void setVisible(String value)
    {
        // Before createView the value is only recorded by super; the inner control instead takes
        // its visibility from layoutInfo at creation.
        super.setVisible(value);

        if(this.templateControl != null)
            this.templateControl.setVisible(value);
    }

    // 부모의 사이즈 변경시 크기 재 계산
    @Override
    public void onChangeParentSize(int x, int y, int width, int height)
    {
        if(this.templateControl == null)
            return;

        // 현재 컨트롤이 autoresize 설정이 안되어있다면, 부모에 의해 크기가 변경되지 않음
        if(this.templateControl.layoutInfo.isAutoResize() == false)
            return;

        // getView returns the adopted inner view. The form reference must still be alive for the
        // screen type lookup.
        if(this.getView() != null)
        {
            this.templateControl.layoutInfo.setAutoResizeRect(this.getView(), this.__baseForm.get().getScreenType(), width, height);
        }
    }

    // prop1
    public String getProp1()
    {
        return prop1Value;
    }

    public void setProp1(String value)
    {
        this.prop1Value = value;
    }

    // prop2
    public String getProp2()
    {
        return prop2Value;
    }

    public void setProp2(String value)
    {
        this.prop2Value = value;
    }

    // prop3
    public String getProp3()
    {
        return prop3Value;
    }

    public void setProp3(String value)
    {
        this.prop3Value = value;
    }

    // [PROP]     - prop1
    public String ctl_get_prop1()
    {
        return getProp1();
    }

    public void ctl_set_prop1(String value)
    {
        setProp1(value);
    }

    // [PROP]     - prop2
    public String ctl_get_prop2()
    {
        return getProp2();
    }

    public void ctl_set_prop2(String value)
    {
        setProp2(value);
    }

    // [PROP]     - prop3
    public String ctl_get_prop3()
    {
        return getProp3();
    }

    public void ctl_set_prop3(String value){ setProp3(value);}

    // 테마변경 처리
    @Override
    public void onThemeChanged()
    {
        if(this.templateControl != null)
            this.templateControl.onThemeChanged();
    }

    // 동적 제거
    @Override
    public void destroy()
    {
        if(this.templateControl != null)
            this.templateControl.destroy();
    }

    // 컨트롤 ID
    @Override
    public int getControlID() {
        // Fixed numeric ID reported for every template control, whatever class it hosts.
        return 50;
    }
}
