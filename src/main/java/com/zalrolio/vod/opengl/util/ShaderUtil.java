/*
 * Compiles a vertex and a fragment shader from source text, links them into a GL program, and
 * reads shader source from the app's assets. createProgram calls loadShader once per stage and
 * stops at the first stage that fails, deleting any shader it already made; it then attaches,
 * links and checks the program. These calls need a current GL context on the calling thread.
 * Failures are logged and returned as a zero id, except GL errors seen right after attaching,
 * which checkGLError throws.
 */
package com.zalrolio.vod.opengl.util;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.zalrolio.vod.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShaderUtil {
    
	/**
	 * Returns a compiled shader id, or 0 when creation or compilation fails. A shader that fails
	 * to compile has its info log logged and is deleted, so a failed compile never hands back a
	 * nonzero id.
	 */
	private static int loadShader (int shaderType, String source) 
	{ 
		/*
		加载脚本
		 */
        int shader = GLES20.glCreateShader(shaderType);//根据type创建顶点着色器或者片元 
        if (shader != 0) 
        {//创建成功则向shader中加载代码 
        	GLES20.glShaderSource(shader, source); 
            GLES20.glCompileShader(shader);//编译 
            int[] compiled = new int[1]; 
            GLES20.glGetShaderiv(shader,  GLES20.GL_COMPILE_STATUS, compiled, 0); 
            if (compiled[0] == 0)
            {
        		LogUtil.d("ES20_ERROR Could not create shader id=" + shader + " :");  
        		LogUtil.d("ES20_ERROR " + GLES20.glGetShaderInfoLog(shader));  
            	GLES20.glDeleteShader(shader); 
            	shader = 0; 
            }
        } 
        return shader; 
    }
	
	/**
	 * The shauders array must hold at least two slots. It receives the vertex and fragment ids
	 * whenever both compiled, even if the program then fails to create or link, and is left
	 * untouched otherwise.
	 */
	public static int createProgram(String vertexShader, String fragmengShader,int[] shauders) 
	{ 
		int vertexID,fragmentShaderID,program;
		vertexID = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
		if(vertexID == 0)
		{
			program = 0;
		}
		else
		{
			fragmentShaderID = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmengShader);
			if(fragmentShaderID == 0)
			{
				GLES20.glDeleteShader(vertexID);
				program = 0;
			}
			else
			{
				program = GLES20.glCreateProgram();//创建着色器程序  
		        if (program != 0)
		        { //创建成功则向程序中加入顶点着色器和片元着色器
		        	GLES20.glAttachShader(program, vertexID);
		            checkGLError("glAttachShader");
		            GLES20.glAttachShader(program, fragmentShaderID);
		            checkGLError("glAttachShader");
		            GLES20.glLinkProgram(program);//链接程序
		            int[] linkStatus = new int[1]; 
		            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0); 
		            if (linkStatus[0] == 0) 
		            { 
		            	LogUtil.e("ES20_ERROR Could not link program :" + program );  
		            	LogUtil.e("ES20_ERROR " + GLES20.glGetProgramInfoLog(program));  
		                GLES20.glDeleteProgram(program); 
		                program = 0; 
		            } 
		        }
		        shauders[0] = vertexID;
		        shauders[1] =  fragmentShaderID;
			}
		}
		return program;
    }
	
    /** 
     * 每个n调用之后检查OpenGL
     */ 
    private static void checkGLError(String op) 
    { 
        int error; 
        // The first pending GL error is logged and thrown, so each call reports at most one error
        // code.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) 
        { 
        	LogUtil.e("GL20_ERROR " + op + ":  error=" + error); 
            throw new RuntimeException(op + ":  error=" + error); 
        } 
    }
    
    public static String loadAssertFile(String fileName, Resources r)
	{
		InputStream in;
		String resource = null;
		try
		{
			in = r.getAssets().open(fileName);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			while (true) 
			{
				int ch = in.read();
				if (ch == -1)
				{
					break;
				}
				os.write(ch);
			}
			byte[] buffe = os.toByteArray();
			os.close();
			in.close();
			// Bytes are decoded as UTF-8 and CRLF line ends are turned into LF; any IOException
			// instead yields null.
			resource = new String(buffe,"UTF-8").replaceAll("\\r\\n", "\n");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		return resource;
	}
}
